/*
 * Keeps a context and hands out a new Holidays built on it on each holidays() call.
 */
package ru.calnetro.giftcards;

import android.content.Context;

class AppViews {
  private Context context;
  App app;

  AppViews(Context c) {
    context = c;
    app = App.getInstance();
  }

  Holidays holidays() {
    return new Holidays(context);
  }
}

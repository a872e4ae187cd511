/*
 * Receives AppRequest.get results: the reply's "response" object or an error text.
 */
package ru.calnetro.giftcards;

import org.json.JSONObject;

interface AppRequestCallbackListener {
  void onSuccess(JSONObject jsonObject);

  void onError(String error);
}

/*
 * Friend row data for Users_Adapter; box is the ticked state, and only can_post == 1 lets it be
 * set.
 */
package ru.calnetro.giftcards;

class User_selected {
    String name;
    String image;
    boolean box = false;
    int id;
    int can_post;

    User_selected(String name, String image, int id, int can_post) {
        this.name   = name;
        this.image  = image;
        this.id     = id;
        this.can_post   = can_post;
    }
}

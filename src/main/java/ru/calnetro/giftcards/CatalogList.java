package ru.calnetro.giftcards;

/**
 * One catalog row: its title with the card count, a preview image and the category id.
 */
class CatalogList {
    String title;
    String image;
    int id;

    CatalogList(String title, String image, int id) {
        this.title  = title;
        this.image  = image;
        this.id     = id;
    }
}

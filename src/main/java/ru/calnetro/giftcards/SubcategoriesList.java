package ru.calnetro.giftcards;

/**
 * One subcategory row: its title with the card count, a preview image and the category id.
 */
class SubcategoriesList {
    String title;
    String image;
    int id;

    SubcategoriesList(String title, String image, int id) {
        this.title  = title;
        this.image  = image;
        this.id     = id;
    }
}

package ru.calnetro.giftcards;

/**
 * One subcategory row, shaped as a catalog row: title with the card count, preview image and id.
 */
class SubcategoriesList extends CatalogList {
    SubcategoriesList(String title, String image, int id) {
        super(title, image, id);
    }
}

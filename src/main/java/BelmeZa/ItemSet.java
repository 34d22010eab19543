/*
 * Wraps an item array; getItems returns that same array, not a copy.
 */
package BelmeZa;

/**
 * readItems返回的数据项集合。
 */
public class ItemSet {
    private final ItemInfo[] items;

    public ItemSet(ItemInfo[] items) {
        this.items = items;
    }

    public ItemInfo[] getItems() {
        return items;
    }
}

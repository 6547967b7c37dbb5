/*
 * Callback told when an item is added to or removed from favorites.
 */
package io.wellenor.castpod.data.repository.favorites;

public interface FavoritesListener<T> {
    void onAdded(T t);
    void onRemoved(T t);
}

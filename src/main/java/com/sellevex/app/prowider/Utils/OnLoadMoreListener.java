/*
 * Argument-free callback asking the listener to load more items.
 */
package com.sellevex.app.prowider.Utils;

public interface OnLoadMoreListener {
    void onLoadMore();
}

package com.mivorio.dev623844.app694054;

/**
 * Told which grid position was tapped.
 */
public interface OnItemClickListener {
    /**
     * position is the index of the tapped photo in the grid.
     */
    void openPhoto(int position);
}

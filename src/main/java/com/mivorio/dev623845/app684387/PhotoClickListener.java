/*
 * A callback that receives the index of a tapped photo.
 */
package com.mivorio.dev623845.app684387;

public interface PhotoClickListener {
    void onPhotoClick(int index);
}

package com.elnevik.ca.view.TagsLayout;

/**
 * Text size of the tags in a tags layout.
 */
public enum TagTextSize {
    MEDIUM
}

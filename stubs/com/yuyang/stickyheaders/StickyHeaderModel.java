// Stand-in for the sticky-headers library (com.yuyang.stickyheaders): marks a list item that heads a section.
package com.yuyang.stickyheaders;

public interface StickyHeaderModel {
}

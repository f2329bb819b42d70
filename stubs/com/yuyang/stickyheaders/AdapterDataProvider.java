// Stand-in for the sticky-headers library (com.yuyang.stickyheaders): gives the layout manager the adapter's items.
package com.yuyang.stickyheaders;

import java.util.List;

public interface AdapterDataProvider {
    List<?> getAdapterData();
}

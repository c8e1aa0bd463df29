/* Stand-in for SmartRefreshLayout 1.1 (not served here): the layout as seen by listeners, headers and creators. */
package com.scwang.smartrefresh.layout.api;

/**
 * Only setPrimaryColorsId is declared here, while the real interface also has finishRefresh,
 * autoRefresh and the other layout controls.
 */
public interface RefreshLayout {

    /** Colour resources for the header and footer; the first one is their background. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}

// Stand-in for the app's copy of ARVI (com.arthurivanets.arvi.model): EventBus event, a bookmark was removed.
package com.arthurivanets.arvi.model;

public class RemoveBookmarkEvent {
}

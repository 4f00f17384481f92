package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Status of the most recent playlist manager action, stored by name in the manager's preferences.
 */
enum PlaylistStatus {
    UNKNOWN,
    LOADING, FRESH, STALE, NOT_FOUND, CANCELLED_LOADING, ERROR_LOADING,
    EXPANDING, EXPANDED, CANCELLED_EXPANDING, ERROR_EXPANDING,
    SAVING, SAVED, ERROR_SAVING
}

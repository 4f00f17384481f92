/*
 * Maps each enum constant's ordinal to a case number for four enums, PlaylistMode, PlaylistStatus,
 * PlayerState and RepeatMode, all filled once in the static initializer. Numbers start at 1 per
 * enum in the order listed. Any ordinal not assigned keeps 0, which matches no numbered case.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

// Ordinal lookup tables for switches over the playback enums.
final class SwitchMapHolder {
    /**
     * Sized from values() so every ordinal has a slot; only SEQUENTIAL and SHUFFLE are given
     * numbers.
     */
    static final int[] $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$PlaylistMode = new int[PlaylistMode.values().length];
    /**
     * These three are created in the static block, each just before its entries are filled.
     */
    static final int[] $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$PlaylistStatus;
    static final int[] $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$PlayerState;
    static final int[] $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$RepeatMode;

    static {
        try {
            // If a constant is absent when this runs, the access throws NoSuchFieldError; catching
            // it per entry leaves that slot 0 and lets the rest be filled.
            $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$PlaylistMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$PlaylistMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$PlaylistStatus = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Example: the slot at PlayerState.Paused's ordinal holds 4, and Preparing's holds 1.
        $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // RepeatMode numbers follow OFF, ONE_TRACK and ALL_TRACKS as 1 to 3.
        $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$dalvirel$studio$mp3$dangdut$koplo$terbaru$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}

package com.minevel.overlaycontrollers;

/**
 * Plays a Vimeo video ("videoId", "duration" in seconds if known) in Vimeo's embedded player,
 * driven through its postMessage API like the YouTube overlay.
 */
public class APSMediaPlayerVimeoOverlayController extends APSMediaPlayerYoutubeOverlayController {

    @Override
    protected String embedURL(String videoId) {
        return "https://player.vimeo.com/video/" + videoId + "?autoplay=1&api=1";
    }

    @Override
    protected String command(String name, int seconds) {
        String method = name.equals("playVideo") ? "play" : name.equals("pauseVideo") ? "pause"
                : name.equals("stopVideo") ? "unload" : "setCurrentTime";
        String value = method.equals("setCurrentTime") ? ",value:" + seconds : "";
        return "document.querySelector('iframe').contentWindow.postMessage(JSON.stringify({method:'" + method + "'" + value + "}), '*');";
    }
}

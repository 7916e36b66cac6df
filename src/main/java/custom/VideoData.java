/*
 * Holds one video template's settings: text fields are kept as passed, and seven numeric fields
 * arrive as strings, are parsed to int once in the constructor, and are then read through getters.
 */
package custom;

public class VideoData {
    private String title,coverUrl,thumbUrl,videoUrl,filePath,artist;
    private int width,height,fadeIn,fadeOut,delay,bitrate,volume ;

    /**
     * Arguments are positional and their order differs from the field declarations (filePath comes
     * second, videoUrl eighth), so swapping two strings compiles but assigns them to the wrong
     * fields. Integer.parseInt throws NumberFormatException for null, empty or non-integer text
     * such as 12.5, so one bad value fails the whole construction.
     */
    public VideoData(String title, String filePath, String artist, String coverUrl, String thumbUrl, String width, String height, String videoUrl, String fadeIn,
                     String fadeOut, String delay, String bitrate, String volume) {
        this.title = title;
        this.filePath = filePath;
        this.artist = artist;
        this.coverUrl = coverUrl;
        this.thumbUrl = thumbUrl;
        this.width = Integer.parseInt(width);
        this.height = Integer.parseInt(height);
        this.videoUrl = videoUrl;
        this.fadeIn = Integer.parseInt(fadeIn);
        this.fadeOut = Integer.parseInt(fadeOut);
        this.delay = Integer.parseInt(delay);
        this.bitrate = Integer.parseInt(bitrate);
        this.volume = Integer.parseInt(volume);
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getFadeIn() {
        return fadeIn;
    }

    public int getFadeOut() {
        return fadeOut;
    }

    public int getDelay() {
        return delay;
    }
    public int getVolume() {
        return volume;
    }
    public String getFilePath() {
        return filePath;
    }
}

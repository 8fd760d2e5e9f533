// Stand-in for the ad network native banner class com.my.target.nativeads.banners.NativePromoBanner.
package com.my.target.nativeads.banners;

/**
 * A banner whose texts and image urls are built from the slot id it was loaded for.
 */
public class NativePromoBanner {
    private final String title, description, ctaText;
    private final ImageData icon, image;

    public NativePromoBanner(int slotId) {
        title = "Title " + slotId;
        description = "Description " + slotId;
        ctaText = "Install " + slotId;
        icon = new ImageData("http://127.0.0.1/vk/" + slotId + "/icon.png");
        image = new ImageData("http://127.0.0.1/vk/" + slotId + "/image.png");
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }

    public ImageData getIcon() {
        return icon;
    }

    public ImageData getImage() {
        return image;
    }

    public static class ImageData {
        private final String url;

        ImageData(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}

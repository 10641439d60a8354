// Stand-in for ShareSDK's Platform (a share target) and its ShareParams: holds the values set.
package cn.sharesdk.framework;

public abstract class Platform {
    public abstract String getName();

    /**
     * This ShareParams only has setters, unlike ShareSDK's ShareParams, which also has a getter
     * for each value.
     */
    public static class ShareParams {
        private String text;
        private String imagePath;
        private String title;
        private String titleUrl;
        private String url;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}

// Stand-in for simple-fb's Feed entity (not served by any registry): the fields of one wall post.
package com.sromku.simple.fb.entities;

/**
 * Holds the six wall-post strings set through Builder; build copies them unchecked, and toString
 * lists all six, unset ones printing as null.
 */
public class Feed {

    private final String message;
    private final String name;
    private final String caption;
    private final String description;
    private final String picture;
    private final String link;

    private Feed(Builder builder) {
        this.message = builder.message;
        this.name = builder.name;
        this.caption = builder.caption;
        this.description = builder.description;
        this.picture = builder.picture;
        this.link = builder.link;
    }

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "Feed{message=" + message + ", name=" + name + ", caption=" + caption
                + ", description=" + description + ", picture=" + picture + ", link=" + link + "}";
    }

    public static class Builder {
        private String message;
        private String name;
        private String caption;
        private String description;
        private String picture;
        private String link;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Feed build() {
            return new Feed(this);
        }
    }
}

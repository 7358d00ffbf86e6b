package com.ixmeza.wolan.exchange.entity;

import java.util.List;

/**
 * The body of POST communion and PUT communion/{id}: type 1 is a theme, 2 a point; images are
 * bare OSS names; ats are the ids of the @-members (points only).
 */
public class ThemeAndPointRequest {

    private String title;
    private String content;
    private String link;
    private int type;
    private List<String> images;
    private List<Long> ats;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<Long> getAts() {
        return ats;
    }

    public void setAts(List<Long> ats) {
        this.ats = ats;
    }
}

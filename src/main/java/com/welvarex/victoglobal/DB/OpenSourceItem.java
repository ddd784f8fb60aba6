/*
 * Plain holder for one credit row, a library's name, link and text, filled through setters; it
 * declares no constructor, so Java's default no-arg one is used.
 */
package com.welvarex.victoglobal.DB;

/**
 * One credited open-source library of the About list.
 */
public class OpenSourceItem {
    private String name;
    private String link;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

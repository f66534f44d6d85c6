package com.velvevel.im.bean;

/**
 * One page of a list: T is the list type.
 */
public class BasePageBean<T> {
    private T content;
    private int currentPage;
    private int totalPages;

    public T getContent() {
        return content;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }
}

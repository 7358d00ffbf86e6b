package com.ixmeza.wolan.base.response;

import java.util.List;

/**
 * A response whose data is one page of a list; last_page is the number of the last page and
 * total the number of items in all pages.
 */
public class PageResponse<T> extends BaseResponse {

    private List<T> data;
    private int last_page;
    private int total;

    public PageResponse() {
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "PageResponse{" +
                "status_code=" + status_code +
                ", message='" + message + '\'' +
                ", last_page=" + last_page +
                ", total=" + total +
                ", data=" + data +
                '}';
    }
}

/*
 * Holds pagination plus a nested ResourceList that splits UserPhoto entries into two lists,
 * resources and relateResources. Reaching a photo takes two steps, getResourceList() and then one
 * of its getters, and either step can return null.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class UserPhotoResponse {
    private TwitterResponse.Pagination pagination;
    private ResourceList resourceList;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public ResourceList getResourceList() {
        return resourceList;
    }

    public void setResourceList(ResourceList resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * A static nested class, so it can be built without an outer UserPhotoResponse; its two lists
     * are independent and may differ in length.
     */
    public static class ResourceList {
        private List<UserPhoto> resources;
        private List<UserPhoto> relateResources;

        public List<UserPhoto> getResources() {
            return resources;
        }

        public void setResources(List<UserPhoto> resources) {
            this.resources = resources;
        }

        public List<UserPhoto> getRelateResources() {
            return relateResources;
        }

        public void setRelateResources(List<UserPhoto> relateResources) {
            this.relateResources = relateResources;
        }
    }
}

package com.taobao.arhome.sdk.model;

/**
 * The model an ARHome3DRenderView shows, bound from JSON: cover image, APNG preview, and the
 * engine prefab (modelPathUrl root, modelId).
 */
public class ARHome3DModel {
    private String imageUrl;
    private String apngUrl;
    private String modelPathUrl;
    private String modelId;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getApngUrl() {
        return apngUrl;
    }

    public void setApngUrl(String apngUrl) {
        this.apngUrl = apngUrl;
    }

    public String getModelPathUrl() {
        return modelPathUrl;
    }

    public void setModelPathUrl(String modelPathUrl) {
        this.modelPathUrl = modelPathUrl;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }
}

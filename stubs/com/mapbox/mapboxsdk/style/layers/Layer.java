package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mapbox map SDK's style Layer (not served by a registry): its id, the source and
 * source layer it draws, its filter and its properties by name. Nothing renders it; the map's
 * feature queries read the source and the filter.
 */
public abstract class Layer {

    private final String id;
    private final String sourceId;
    private String sourceLayer;
    private Expression filter;
    private final Map<String, Object> properties = new HashMap<>();

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceLayer(String sourceLayer) {
        this.sourceLayer = sourceLayer;
    }

    public void setFilter(Expression filter) {
        this.filter = filter;
    }

    public Expression getFilter() {
        return filter;
    }

    public void setProperties(PropertyValue<?>... properties) {
        for (PropertyValue<?> property : properties)
            this.properties.put(property.name, property.value);
    }
}

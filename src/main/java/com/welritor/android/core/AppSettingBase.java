package com.welritor.android.core;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a settings store: converts server rows to entities and leaves the database side to the
 * subclass.
 */
public abstract class AppSettingBase<T extends AppSettingBase.SettingEntity> {

    public interface SettingEntity {
        String getKey();
    }

    protected abstract T convertJsonNodeToEntity(JsonNode node);

    protected abstract void updateEntitiesToDB(List<T> entities);

    protected abstract List<T> getEntitiesFromDB();

    /**
     * One entity per element of a JSON array; anything else gives an empty list.
     */
    protected List<T> convertJsonToEntities(JsonNode data) {
        List<T> entities = new ArrayList<>();
        if (data != null && data.isArray()) {
            for (JsonNode node : data) {
                entities.add(convertJsonNodeToEntity(node));
            }
        }
        return entities;
    }
}

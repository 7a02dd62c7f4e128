/*
 * Stand-in for the ERP library's servers (not available): the device registry the servers keep.
 * The auth host registers a device per organisation, app and device code (KIND "auth"); the
 * terminal server per device and package (KIND "terminal", ORGGUID ""). Applying only adds a
 * pending entry (STATE "0"); only the administrator's approve step (ErpServer.approve, POST
 * /admin/devices/approve) makes it authorised ("1"), and revoke ("2") takes that back.
 */
package com.welritor.stub.erp;

import com.fasterxml.jackson.databind.node.ObjectNode;

class DeviceGate {
    static final String PENDING = "0";
    static final String AUTHORISED = "1";

    private DeviceGate() {
    }

    /**
     * The entry of the device, or null.
     */
    static ObjectNode find(ErpStore store, String kind, String org, String app, String device) {
        for (ObjectNode entry : store.where("devices", "DEVICEID", device)) {
            if (ErpStore.text(entry, "KIND").equals(kind) && ErpStore.text(entry, "ORGGUID").equalsIgnoreCase(org)
                    && ErpStore.text(entry, "APPID").equalsIgnoreCase(app)) {
                return entry;
            }
        }
        return null;
    }

    static boolean authorised(ObjectNode entry) {
        return entry != null && AUTHORISED.equals(ErpStore.text(entry, "STATE"));
    }

    /**
     * Adds a pending entry for the device, or puts a refused or revoked one back to pending; an
     * authorised entry stays as it is. The details (name, info, comment) are kept on the entry.
     */
    static ObjectNode apply(ErpStore store, String kind, String org, String app, String device, ObjectNode details) {
        ObjectNode entry = find(store, kind, org, app, device);
        if (entry == null) {
            entry = store.add("devices", ErpStore.obj());
            entry.put("GUID", store.newId("DV"));
            entry.put("KIND", kind);
            entry.put("ORGGUID", org);
            entry.put("APPID", app);
            entry.put("DEVICEID", device);
        }
        entry.setAll(details);
        if (!authorised(entry)) {
            entry.put("STATE", PENDING);
            entry.put("APPLIED", ErpStore.now());
        }
        return entry;
    }
}

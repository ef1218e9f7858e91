/*
 * Describes a device as a set of string fields that are filled only through the nested Build
 * builder and serialized to JSON with Gson. The setters are private, so a caller creates a Build,
 * chains its set methods, calls buildDevice, and passes the result to toJson.
 */
package com.syralia.base.bean;

import com.google.gson.Gson;

public class Device {
    private String gcm_id;
    private String imei;
    private String name;
    private String os;
    private String subtype;
    private String type;
    private String umen_id;
    private String uuid;

    /**
     * Starts as an empty string and has no setter, so toJson always emits it as "".
     */
    private String apn_id = "";

    private void setGcm_id(String gcm_id) {
        this.gcm_id = gcm_id;
    }

    private void setImei(String imei) {
        this.imei = imei;
    }

    private void setName(String name) {
        this.name = name;
    }

    private void setOs(String os) {
        this.os = os;
    }

    private void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    private void setType(String type) {
        this.type = type;
    }

    private void setUmen_id(String umen_id) {
        this.umen_id = umen_id;
    }

    private void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Gson uses the field names as JSON keys, for example "gcm_id" and "umen_id". By Gson's
     * default, fields left null are left out of the output.
     */
    public static String toJson(Device device) {
        Gson gson = new Gson();
        return gson.toJson(device, Device.class);
    }

    public static class Build {
        private Device mDevice;

        public Build() {
            mDevice = new Device();
        }

        /**
         * Returns the same instance each time, so set calls made on this Build after building
         * still change the Device already handed out.
         */
        public Device buildDevice() {
            return mDevice;
        }

        public Build setGcmId(String value) {
            mDevice.setGcm_id(value);
            return this;
        }

        public Build setImei(String value) {
            mDevice.setImei(value);
            return this;
        }

        public Build setNmae(String value) {
            mDevice.setName(value);
            return this;
        }

        public Build setOs(String value) {
            mDevice.setOs(value);
            return this;
        }

        public Build setSubtype(String value) {
            mDevice.setSubtype(value);
            return this;
        }

        public Build setType(String value) {
            mDevice.setType(value);
            return this;
        }

        public Build setUmenId(String value) {
            mDevice.setUmen_id(value);
            return this;
        }

        public Build setUuid(String value) {
            mDevice.setUuid(value);
            return this;
        }
    }

}

/*
 * Builds the actions a scenario can send to a generic module: power on, power off and a list of
 * settings, chosen by vendor id and product id. Each public getter calls factory(vid, pid). That
 * method accepts only vendor 36670, matches the pid to a SupportedGenericModule, and creates one
 * IFactory per module the first time it is asked for, keeping it in a static map. An unknown
 * vendor or pid gets the default power ops and an empty option list. Each Op carries a type tag,
 * an index, a value and the label shown to the user.
 */
package com.alvefen.phantom.android.data;

import com.alvefen.phantom.android.api.model.GenericModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GenericModuleScenarioContentFactory {

    /**
     * A single command: type names the kind of field, index is the field position (always 0 in the
     * ops built here) and value is what gets sent.
     */
    public static class Op {
        /**
         * The three type tags used by every Op built in this class.
         */
        public static String TYPE_BOOL = "bool";
        public static String TYPE_MODE = "mode";
        public static String TYPE_DATA = "data";

        public String type;
        public int index;
        public int value;
        public String text;

        public Op(String type, int index, int value, String text) {
            this.type = type;
            this.index = index;
            this.value = value;
            this.text = text;
        }

        /**
         * Returns only the label, so a list of Ops shows readable text wherever toString is used.
         */
        @Override
        public String toString() {
            return text;
        }

        /**
         * Power is a bool op at index 0; on sends value 1 and powerOff sends value 0.
         */
        public static Op powerOn() {
            return new Op(TYPE_BOOL, 0, 1, "开机");
        }

        public static Op powerOff() {
            return new Op(TYPE_BOOL, 0, 0, "关机");
        }
    }

    private interface IFactory {
        Op powerOn();

        Op powerOff();

        List<Op> options();
    }

    /**
     * Holds one factory per module, filled lazily in factory(); nothing removes an entry, so each
     * factory lives for the life of the process.
     */
    private static HashMap<GenericModule.SupportedGenericModule, IFactory> factoryCache =
            new HashMap<>();

    /**
     * Every factory shown here also returns Op.powerOn(), so the values are the same whether or
     * not the device is recognised.
     */
    public static Op getPowerOnOp(long vid, long pid) {
        IFactory f = factory(vid, pid);
        return f == null ? Op.powerOn() : f.powerOn();
    }

    public static Op getPowerOffOp(long vid, long pid) {
        IFactory f = factory(vid, pid);
        return f == null ? Op.powerOff() : f.powerOff();
    }

    /**
     * An unrecognised device gets a new empty list rather than null, so callers can loop over the
     * result without a check; known factories also build a fresh list on each call.
     */
    public static List<Op> getOptions(long vid, long pid) {
        IFactory f = factory(vid, pid);
        return f == null ? new ArrayList<Op>() : f.options();
    }

    private static IFactory factory(long vid, long pid) {
        // Any other vendor has no factory, so the getters fall back to their defaults.
        if (vid != 36670L) {
            return null;
        }

        GenericModule.SupportedGenericModule supportedGenericModule = null;
        if (pid == GenericModule.SupportedGenericModule.BaiLeFuFan.getPid()) {
            supportedGenericModule = GenericModule.SupportedGenericModule.BaiLeFuFan;
        } else if (pid == GenericModule.SupportedGenericModule.BaiLeFuWaterHeater.getPid()) {
            supportedGenericModule = GenericModule.SupportedGenericModule.BaiLeFuWaterHeater;
        } else if (pid == GenericModule.SupportedGenericModule.BaiLeFuAirPurifier.getPid()
                || pid == GenericModule.SupportedGenericModule.BaiLeFuAirPurifierV2.getPid()) {
            // Both purifier pids map to BaiLeFuAirPurifier, so the V2 device shares the V1
            // factory, options and cache entry.
            supportedGenericModule = GenericModule.SupportedGenericModule.BaiLeFuAirPurifier;
        } else if (pid == GenericModule.SupportedGenericModule.BaiLeFuHeater.getPid()) {
            supportedGenericModule = GenericModule.SupportedGenericModule.BaiLeFuHeater;
        } else if (pid == GenericModule.SupportedGenericModule.BaiLeFuDryer.getPid()) {
            supportedGenericModule = GenericModule.SupportedGenericModule.BaiLeFuDryer;
        }

        // A pid that matched none of the checks above leaves this null, and the method returns
        // null.
        if (supportedGenericModule != null) {
            IFactory factory = factoryCache.get(supportedGenericModule);
            // The factory is built only on the first request for a module; later requests return
            // the cached instance.
            if (factory == null) {
                switch (supportedGenericModule) {
                    case BaiLeFuFan:
                        factory = new BaiLeFuFanFactory();
                        break;

                    case BaiLeFuWaterHeater:
                        factory = new BaiLeFuWaterHeaterFactory();
                        break;

                    case BaiLeFuAirPurifier:
                        factory = new BaiLeFuPurifierFactory();
                        break;

                    case BaiLeFuHeater:
                        factory = new BaiLeFuHeaterFactory();
                        break;

                    case BaiLeFuDryer:
                        factory = new BaiLeFuDryerFactory();
                        break;

                    default:
                        break;
                }
                factoryCache.put(supportedGenericModule, factory);
            }
            return factory;
        }
        return null;
    }

    public static class BaiLeFuFanFactory implements IFactory {
        @Override
        public Op powerOn() {
            return Op.powerOn();
        }

        @Override
        public Op powerOff() {
            return Op.powerOff();
        }

        @Override
        public List<Op> options() {
            ArrayList<Op> ops = new ArrayList<>();
            ops.add(new Op(Op.TYPE_DATA, 0, 0, "风速 1"));
            ops.add(new Op(Op.TYPE_DATA, 0, 1, "风速 2"));
            ops.add(new Op(Op.TYPE_DATA, 0, 2, "风速 3"));
            ops.add(new Op(Op.TYPE_DATA, 0, 3, "风速 4"));
            ops.add(new Op(Op.TYPE_DATA, 0, 4, "风速 5"));
            ops.add(new Op(Op.TYPE_DATA, 0, 5, "风速 6"));
            ops.add(new Op(Op.TYPE_DATA, 0, 6, "自然风"));
            return ops;
        }
    }

    public static class BaiLeFuWaterHeaterFactory implements IFactory {
        @Override
        public Op powerOn() {
            return Op.powerOn();
        }

        @Override
        public Op powerOff() {
            return Op.powerOff();
        }

        @Override
        public List<Op> options() {
            ArrayList<Op> ops = new ArrayList<>();
            ops.add(new Op(Op.TYPE_DATA, 0, 30, "温度 30度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 35, "温度 35度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 40, "温度 40度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 45, "温度 45度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 50, "温度 50度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 55, "温度 55度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 60, "温度 60度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 65, "温度 65度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 70, "温度 70度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 75, "温度 75度"));
            return ops;
        }
    }

    public static class BaiLeFuPurifierFactory implements IFactory {
        @Override
        public Op powerOn() {
            return Op.powerOn();
        }

        @Override
        public Op powerOff() {
            return Op.powerOff();
        }

        @Override
        public List<Op> options() {
            ArrayList<Op> ops = new ArrayList<>();
            ops.add(new Op(Op.TYPE_MODE, 0, 1, "风速 低"));
            ops.add(new Op(Op.TYPE_MODE, 0, 2, "风速 中"));
            ops.add(new Op(Op.TYPE_MODE, 0, 3, "风速 高"));
            ops.add(new Op(Op.TYPE_MODE, 0, 4, "风速 智能"));
            return ops;
        }
    }

    public static class BaiLeFuHeaterFactory implements IFactory {
        @Override
        public Op powerOn() {
            return Op.powerOn();
        }

        @Override
        public Op powerOff() {
            return Op.powerOff();
        }

        @Override
        public List<Op> options() {
            ArrayList<Op> ops = new ArrayList<>();
            ops.add(new Op(Op.TYPE_DATA, 0, 16, "温度 16度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 17, "温度 17度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 18, "温度 18度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 19, "温度 19度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 20, "温度 20度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 21, "温度 21度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 22, "温度 22度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 23, "温度 23度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 24, "温度 24度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 25, "温度 25度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 26, "温度 26度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 27, "温度 27度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 28, "温度 28度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 29, "温度 29度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 30, "温度 30度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 31, "温度 31度"));
            ops.add(new Op(Op.TYPE_DATA, 0, 32, "温度 32度"));

            return ops;
        }
    }

    public static class BaiLeFuDryerFactory implements IFactory {
        @Override
        public Op powerOn() {
            return Op.powerOn();
        }

        @Override
        public Op powerOff() {
            return Op.powerOff();
        }

        @Override
        public List<Op> options() {
            ArrayList<Op> ops = new ArrayList<>();
            ops.add(new Op(Op.TYPE_MODE, 0, 1, "时间 30分钟"));
            ops.add(new Op(Op.TYPE_MODE, 0, 2, "时间 60分钟"));
            ops.add(new Op(Op.TYPE_MODE, 0, 3, "时间 90分钟"));
            ops.add(new Op(Op.TYPE_MODE, 0, 4, "时间 120分钟"));
            ops.add(new Op(Op.TYPE_MODE, 0, 5, "时间 150分钟"));
            ops.add(new Op(Op.TYPE_MODE, 0, 6, "时间 180分钟"));
            ops.add(new Op(Op.TYPE_MODE, 0, 7, "时间 240分钟"));
            ops.add(new Op(Op.TYPE_MODE, 0, 8, "时间 300分钟"));
            ops.add(new Op(Op.TYPE_MODE, 0, 9, "时间 360分钟"));
            return ops;
        }
    }

}

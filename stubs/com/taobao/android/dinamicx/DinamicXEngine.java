/*
 * Stand-in for the DinamicX engine: a plain renderer of widget-node templates.
 *
 * A template is a Map (e.g. a fastjson JSONObject):
 *   {"type": <widget id (number) | "View" | "FrameLayout" | "TextView" | "ScrollLayout">,
 *    "attrs": {<attribute key (number) | width | height | visibility | backgroundColor | userId |
 *               text | textSize | textColor | loop>: value},
 *    "children": [template, ...]}
 * A string value "@data{a.b[0]}" reads the bound data; "@name{arg, ...}" calls the data parser
 * registered under name (arguments are expressions, 'quoted' strings or numbers). Each render
 * clones the parsed template (build + onClone), sets the bound attributes (onSet*Attribute, or the
 * node's default when an expression gives null), measures and lays the tree out, then makes the
 * views (onCreateView + onRenderView) inside a DXRootView.
 */
package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.g;
import com.taobao.android.dinamicx.widget.t;
import com.taobao.android.dinamicx.widget.w;
import com.taobao.android.dinamicx.widget.x;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.bravevel.WidgetEvent;

/**
 * Here all state and calls are static. In DinamicX an app creates engine instances from an engine
 * config, and a template is a compiled file fetched by name and version, not a Map parsed in
 * memory.
 */
public final class DinamicXEngine {
    private static final Map<Long, x> WIDGETS = new HashMap<>();
    private static final Map<String, x> BUILT_IN = new HashMap<>();
    private static final Map<String, Long> NAMED_KEYS = new HashMap<>();
    private static final Map<String, DXAbsDinamicDataParser> PARSERS = new HashMap<>();
    private static final Map<Map<?, ?>, Proto> PROTOS = Collections.synchronizedMap(new WeakHashMap<Map<?, ?>, Proto>());

    static {
        BUILT_IN.put("View", new DXWidgetNode());
        BUILT_IN.put("FrameLayout", new g());
        BUILT_IN.put("TextView", new w());
        BUILT_IN.put("ScrollLayout", new t());
        NAMED_KEYS.put("width", DXWidgetNode.KEY_WIDTH);
        NAMED_KEYS.put("height", DXWidgetNode.KEY_HEIGHT);
        NAMED_KEYS.put("visibility", DXWidgetNode.KEY_VISIBILITY);
        NAMED_KEYS.put("backgroundColor", DXWidgetNode.KEY_BACKGROUND_COLOR);
        NAMED_KEYS.put("userId", DXWidgetNode.KEY_USER_ID);
        NAMED_KEYS.put("text", w.KEY_TEXT);
        NAMED_KEYS.put("textSize", w.KEY_TEXT_SIZE);
        NAMED_KEYS.put("textColor", w.KEY_TEXT_COLOR);
        NAMED_KEYS.put("loop", t.KEY_LOOP);
    }

    /** A parsed template node: its prototype, its bound attributes and its children. */
    private static final class Proto {
        DXWidgetNode node;
        final Map<Long, String> bindings = new LinkedHashMap<>();
        final List<Proto> children = new ArrayList<>();
    }

    private DinamicXEngine() {
    }

    /** Starts the engine with the application context (see ac.d()). */
    public static void init(Context context) {
        ac.a(context);
    }

    public static synchronized boolean registerWidget(long type, x builder) {
        return WIDGETS.put(type, builder) == null;
    }

    /**
     * Parsers are keyed by their plain name here, while DinamicX registers data parsers under a
     * long id derived from the name.
     */
    public static synchronized void registerDataParser(String name, DXAbsDinamicDataParser parser) {
        PARSERS.put(name, parser);
    }

    /** A fresh node of a registered widget type, or null for an unknown id. */
    public static synchronized DXWidgetNode createWidget(long type) {
        x builder = WIDGETS.get(type);
        return builder == null ? null : builder.build(null);
    }

    /**
     * Renders template bound to data, in root when given (its old content is replaced) or in a new
     * DXRootView, measured against the screen width.
     */
    public static DXRootView render(Context context, DXRootView root, Map<String, Object> template, Object data) {
        // One call here both creates and fills the view. DinamicX splits this into creating a view
        // for a template item and rendering data into it, and it returns a result object that
        // carries any error.
        Proto proto = PROTOS.get(template);
        if (proto == null) {
            proto = parse(template);
            PROTOS.put(template, proto);
        }
        DXWidgetNode node = instantiate(proto, data);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        node.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        node.onLayout(true, 0, 0, node.getWidth(), node.getHeight());
        if (root == null) {
            root = new DXRootView(context);
        }
        root.removeAllViews();
        root.widgetNode = node;
        root.addView(node.renderView(context));
        return root;
    }

    /** Hands event to every node of the rendered tree; true when one of them consumed it. */
    public static boolean postEvent(DXRootView root, WidgetEvent event) {
        return root.getFlattenWidgetNode() != null && post(root.getFlattenWidgetNode(), event);
    }

    private static boolean post(DXWidgetNode node, WidgetEvent event) {
        boolean consumed = node.onEvent(event);
        for (DXWidgetNode child : node.getChildren()) {
            consumed |= post(child, event);
        }
        return consumed;
    }

    private static synchronized Proto parse(Map<?, ?> spec) {
        Object type = spec.get("type");
        x builder = type instanceof Number ? WIDGETS.get(((Number) type).longValue()) : BUILT_IN.get(String.valueOf(type));
        if (builder == null && type instanceof String && ((String) type).matches("-?\\d+")) {
            builder = WIDGETS.get(Long.parseLong((String) type));
        }
        if (builder == null) {
            // An unknown type throws here, and the exception leaves render. DinamicX instead
            // reports render errors inside the result it returns.
            throw new IllegalArgumentException("unknown widget type " + type);
        }
        Proto proto = new Proto();
        proto.node = builder.build(null);
        Object attrs = spec.get("attrs");
        if (attrs instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) attrs).entrySet()) {
                String name = String.valueOf(entry.getKey());
                long key = NAMED_KEYS.containsKey(name) ? NAMED_KEYS.get(name) : Long.parseLong(name);
                Object value = entry.getValue();
                if (value instanceof String && ((String) value).startsWith("@")) {
                    proto.bindings.put(key, (String) value);
                } else {
                    setAttribute(proto.node, key, value);
                }
            }
        }
        Object children = spec.get("children");
        if (children instanceof List) {
            for (Object child : (List<?>) children) {
                proto.children.add(parse((Map<?, ?>) child));
            }
        }
        return proto;
    }

    private static DXWidgetNode instantiate(Proto proto, Object data) {
        DXWidgetNode node = proto.node.build(null);
        node.onClone(proto.node, true);
        for (Map.Entry<Long, String> binding : proto.bindings.entrySet()) {
            Expression expression = new Expression(binding.getValue(), data, node.getDXRuntimeContext());
            setAttribute(node, binding.getKey(), expression.parse());
        }
        for (Proto child : proto.children) {
            node.addChild(instantiate(child, data));
        }
        return node;
    }

    /** Calls the setter that fits the value's type; a whole number goes to the int and the double setter. */
    private static void setAttribute(DXWidgetNode node, long key, Object value) {
        if (value == null || value == org.json.JSONObject.NULL) {
            node.onSetIntAttribute(key, node.getDefaultValueForIntAttr(key));
            node.onSetDoubleAttribute(key, node.getDefaultValueForDoubleAttr(key));
        } else if (value instanceof Boolean) {
            node.onSetIntAttribute(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d)) {
                node.onSetIntAttribute(key, ((Number) value).intValue());
            }
            node.onSetDoubleAttribute(key, d);
        } else if (value instanceof String) {
            node.onSetStringAttribute(key, (String) value);
        } else if (value instanceof JSONArray) {
            node.onSetListAttribute(key, (JSONArray) value);
        } else if (value instanceof List) {
            JSONArray array = new JSONArray();
            array.addAll((List<?>) value);
            node.onSetListAttribute(key, array);
        } else {
            node.onSetObjAttribute(key, value);
        }
    }

    /** One template expression, read left to right. */
    private static final class Expression {
        private final String text;
        private final Object data;
        private final u context;
        private int pos;

        Expression(String text, Object data, u context) {
            this.text = text;
            this.data = data;
            this.context = context;
        }

        Object parse() {
            skipSpaces();
            if (pos < text.length() && text.charAt(pos) == '@') {
                int open = text.indexOf('{', pos);
                String name = text.substring(pos + 1, open).trim();
                pos = open + 1;
                if (name.equals("data")) {
                    int close = text.indexOf('}', pos);
                    String path = text.substring(pos, close).trim();
                    pos = close + 1;
                    return lookUp(data, path);
                }
                List<Object> args = new ArrayList<>();
                skipSpaces();
                while (pos < text.length() && text.charAt(pos) != '}') {
                    args.add(parse());
                    skipSpaces();
                    if (pos < text.length() && text.charAt(pos) == ',') {
                        pos++;
                    }
                    skipSpaces();
                }
                pos++;
                DXAbsDinamicDataParser parser;
                synchronized (DinamicXEngine.class) {
                    parser = PARSERS.get(name);
                }
                return parser == null ? null : parser.evalWithArgs(args.toArray(), context);
            }
            if (pos < text.length() && text.charAt(pos) == '\'') {
                int close = text.indexOf('\'', pos + 1);
                String s = text.substring(pos + 1, close);
                pos = close + 1;
                return s;
            }
            int start = pos;
            while (pos < text.length() && ",}".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            String literal = text.substring(start, pos).trim();
            try {
                return literal.contains(".") ? (Object) Double.parseDouble(literal) : (Object) Long.parseLong(literal);
            } catch (NumberFormatException e) {
                return literal;
            }
        }

        private void skipSpaces() {
            while (pos < text.length() && text.charAt(pos) == ' ') {
                pos++;
            }
        }

        /** Follows a path like "a.b[0].c" through maps, lists and org.json values. */
        private static Object lookUp(Object value, String path) {
            for (String part : path.replace("[", ".").replace("]", "").split("\\.")) {
                if (part.isEmpty() || value == null) {
                    continue;
                }
                if (value instanceof Map) {
                    value = ((Map<?, ?>) value).get(part);
                } else if (value instanceof org.json.JSONObject) {
                    value = ((org.json.JSONObject) value).opt(part);
                } else if (value instanceof List) {
                    int i = Integer.parseInt(part);
                    value = i < ((List<?>) value).size() ? ((List<?>) value).get(i) : null;
                } else if (value instanceof org.json.JSONArray) {
                    value = ((org.json.JSONArray) value).opt(Integer.parseInt(part));
                } else {
                    value = null;
                }
            }
            return value;
        }
    }
}

/*
 * Builds style-spec expressions as an operator with its arguments and, for the filter operators
 * only, evaluates them in Java against one GeoJSON feature through matches and evaluate, methods
 * the public Mapbox class does not have, since there the native renderer evaluates expressions.
 * Numbers read from a feature become doubles, so 3 and 3.0 compare equal. Calling matches on an
 * expression that uses any other operator, such as interpolate or concat, throws
 * UnsupportedOperationException rather than returning false.
 */
package com.mapbox.mapboxsdk.style.expressions;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;

/**
 * Stand-in for the Mapbox map SDK's style Expression (not served by a registry): an operator with
 * its arguments, as the style spec writes them. Filters (all, any, ==, !=, !, get, has, literal)
 * are evaluated against a GeoJSON feature; the paint expressions are kept as written, since there
 * is no renderer to evaluate them.
 */
public class Expression {

    private final String operator;
    private final Object[] arguments;

    private Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression literal(Object value) {
        return new Expression("literal", value);
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression has(String key) {
        return new Expression("has", key);
    }

    public static Expression eq(Expression compareOne, Object compareTwo) {
        return new Expression("==", compareOne, toExpression(compareTwo));
    }

    public static Expression neq(Expression compareOne, Object compareTwo) {
        return new Expression("!=", compareOne, toExpression(compareTwo));
    }

    public static Expression not(Expression input) {
        return new Expression("!", input);
    }

    public static Expression all(Expression... input) {
        return new Expression("all", (Object[]) input);
    }

    public static Expression any(Expression... input) {
        return new Expression("any", (Object[]) input);
    }

    public static Expression switchCase(Expression... input) {
        return new Expression("case", (Object[]) input);
    }

    public static Expression concat(Expression... input) {
        return new Expression("concat", (Object[]) input);
    }

    public static Expression division(Expression a, Expression b) {
        return new Expression("/", a, b);
    }

    public static Expression color(int color) {
        return new Expression("to-color", color);
    }

    public static Expression interpolate(Expression interpolation, Expression input, Expression... stops) {
        Object[] arguments = new Object[stops.length + 2];
        arguments[0] = interpolation;
        arguments[1] = input;
        System.arraycopy(stops, 0, arguments, 2, stops.length);
        return new Expression("interpolate", arguments);
    }

    public static Expression exponential(Number base) {
        return new Expression("exponential", base);
    }

    public static Expression stop(Object input, Object output) {
        return new Expression("stop", input, output);
    }

    private static Expression toExpression(Object value) {
        return value instanceof Expression ? (Expression) value : literal(value);
    }

    /**
     * Whether the feature passes this expression used as a filter.
     */
    public boolean matches(Feature feature) {
        return Boolean.TRUE.equals(evaluate(feature));
    }

    /**
     * The value of the expression for a feature: a Number, String, Boolean or null.
     */
    private Object evaluate(Feature feature) {
        switch (operator) {
            case "literal":
                return arguments[0];
            case "get":
                return feature.hasProperty((String) arguments[0])
                        ? toValue(feature.getProperty((String) arguments[0])) : null;
            case "has":
                return feature.hasProperty((String) arguments[0]);
            case "!":
                return !Boolean.TRUE.equals(argument(0, feature));
            case "==":
                return same(argument(0, feature), argument(1, feature));
            case "!=":
                return !same(argument(0, feature), argument(1, feature));
            case "all":
                for (int i = 0; i < arguments.length; i++)
                    if (!Boolean.TRUE.equals(argument(i, feature)))
                        return false;
                return true;
            case "any":
                for (int i = 0; i < arguments.length; i++)
                    if (Boolean.TRUE.equals(argument(i, feature)))
                        return true;
                return false;
            default:
                throw new UnsupportedOperationException("\"" + operator + "\" is a paint expression, not evaluated here");
        }
    }

    private Object argument(int i, Feature feature) {
        return ((Expression) arguments[i]).evaluate(feature);
    }

    private static Object toValue(JsonElement element) {
        if (element == null || !element.isJsonPrimitive())
            return null;
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean())
            return primitive.getAsBoolean();
        if (primitive.isNumber())
            return primitive.getAsDouble();
        return primitive.getAsString();
    }

    /**
     * Numbers compare by value whatever their Java type; other values compare only with the same
     * type, so the number 1 never equals the string "1".
     */
    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number)
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[\"").append(operator).append('"');
        for (Object argument : arguments) {
            builder.append(", ");
            if (argument instanceof String) {
                builder.append('"').append(argument).append('"');
            } else {
                builder.append(argument);
            }
        }
        return builder.append(']').toString();
    }
}

/*
 * Holds the recharge item the game passes in, read from JSON, with an optional nested activity
 * target.
 */
package com.lordavio.game.overseas.bean;

/**
 * The recharge item the game sends to createOrder, filled by Gson from the game's JSON. A null
 * gameOrderNumber, or a bizType of 0, means a normal recharge.
 */
public class GameExcharge {
    /**
     * Gson sets these private fields by reflection, so no setters are needed. A field missing from
     * the JSON keeps its default (0, 0.0 or null).
     */
    private long id;
    private String productId;
    private String name;
    private double gameRechargeMoney;
    private String symbol;
    private GameOrderNumber gameOrderNumber;

    public long getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public double getGameRechargeMoney() {
        return gameRechargeMoney;
    }

    public String getSymbol() {
        return symbol;
    }

    public GameOrderNumber getGameOrderNumber() {
        return gameOrderNumber;
    }

    /**
     * Target of an activity order; bizType 0 means a normal recharge.
     */
    public static class GameOrderNumber {
        /**
         * Holds 0 when absent from the JSON, which the class comment reads as a normal recharge.
         */
        private int bizType;
        private int bizTarget;

        public int getBizType() {
            return bizType;
        }

        public int getBizTarget() {
            return bizTarget;
        }
    }
}

/*
 * Game codes: dice is 1 and rock-paper-scissors is 2; neither field is final.
 */
package com.syralia.database.constants;

public class GameType {
    public static int DICE = 1; //骰子

    public static int MORA = 2; //石头剪刀布
}

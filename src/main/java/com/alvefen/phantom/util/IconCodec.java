package com.alvefen.phantom.util;

/**
 * The text form of a PixelPro icon (15 rows of 16 cells): cells joined with ",", rows with ";", as
 * PixelPro.PixImg.parseToStr writes it ("true,false,...;...").
 */
public class IconCodec {

    public static String encode(boolean[][] data) {
        StringBuilder builder = new StringBuilder();
        for (int row = 0; row < data.length; row++) {
            if (row > 0) {
                builder.append(';');
            }
            for (int cell = 0; cell < data[row].length; cell++) {
                if (cell > 0) {
                    builder.append(',');
                }
                builder.append(data[row][cell]);
            }
        }
        return builder.toString();
    }

    /**
     * Fills grid from text and returns it; cells the text does not reach stay false, extra ones are dropped.
     */
    public static boolean[][] decode(String text, boolean[][] grid) {
        if (text == null || text.isEmpty()) {
            return grid;
        }
        String[] rows = text.split(";");
        for (int row = 0; row < rows.length && row < grid.length; row++) {
            String[] cells = rows[row].split(",");
            for (int cell = 0; cell < cells.length && cell < grid[row].length; cell++) {
                grid[row][cell] = Boolean.parseBoolean(cells[cell].trim());
            }
        }
        return grid;
    }
}

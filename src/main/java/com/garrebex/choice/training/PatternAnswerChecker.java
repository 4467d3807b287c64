/*
 * Decides whether a user's grid of choice ids matches the current question. The expected grid is
 * rebuilt on each call from the database's choices, skipping every choice of type 1 and leaving 0
 * in any cell no choice fills. The user grid is indexed [position][column], and the expected grid
 * [column][position]. Each user row must hold the same set of ids as the expected entries at that
 * position across all columns. When getUtiyosoFlag() returns 0, each column must also hold its
 * expected set.
 */
package com.garrebex.choice.training;

import android.annotation.SuppressLint;

import app.util.Logger;
import com.garrebex.vlj_g_b1.training.database.TrainingUtiYoso;
import com.garrebex.vlj_g_b1.training.database.TrainingUtiYosoChoice;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PatternAnswerChecker {
    /**
     * Source of the choices and of the flag; both are read again on every isAnswerCorrect call.
     */
    private TrainingUtiYoso database = null;
    
    public PatternAnswerChecker(TrainingUtiYoso database) {
        this.database = database;
    }
    
    /**
     * Tests mutual containment, which ignores both order and repeat counts. For example, [1, 2, 2]
     * and [2, 1] match, while [1, 2] and [1, 3] do not.
     */
    private boolean matchesRowSets(ArrayList<Integer> row1, ArrayList<Integer> row2) {
        for (Integer v2 : row2) {
            if (!row1.contains(v2)) {
                return false;
            }
        }

        for (Integer v1 : row1) {
            if (!row2.contains(v1)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Applies the same mutual-containment test as matchesRowSets; it is used only for the column
     * check that runs when the flag is 0.
     */
    private boolean matchesColumnSets(ArrayList<Integer> col1, ArrayList<Integer> col2) {
        for (Integer d2 : col2) {
            if (!col1.contains(d2)) {
                return false;
            }
        }

        for (Integer d1 : col1) {
            if (!col2.contains(d1)) {
                return false;
            }
        }

        return true;
    }
    
    @SuppressLint("UseSparseArrays")
    public boolean isAnswerCorrect(Integer[][] userAnswerMatrix) {
        // DBから現在表示されている問題の情報を取得
        TrainingUtiYosoChoice[] choices = database.getChoices();
        // 列の方向に数字を格納した配列を作成する
        Map<Integer, Integer[]> columnMap = new HashMap<Integer, Integer[]>();
        // The dimensions are swapped relative to the user grid, so expected ids are stored at
        // [column - 1][position - 1]. The comparisons below read indices 0 to 2 in both
        // directions.
        int[] dimensions = { userAnswerMatrix[0].length, userAnswerMatrix.length };
        Integer[][] correctAnswerMatrix = (Integer[][]) Array.newInstance(Integer.class, dimensions);

        // Every cell starts at 0. An unfilled cell therefore puts 0 into its row set, and the
        // user's row must then contain 0 too: an expected row {1, 0, 3} accepts [3, 0, 1] but not
        // [3, 2, 1].
        for (int i = 0; i < userAnswerMatrix[0].length; i++) {
            Integer[] col = new Integer[userAnswerMatrix.length];

            for (int j = 0; j < userAnswerMatrix.length; j++) {
                col[j] = 0;
            }

            correctAnswerMatrix[i] = col;
        }

        // Each remaining choice writes its choiceId at its 1-based column and position. A later
        // choice with the same column and position overwrites an earlier one.
        for (TrainingUtiYosoChoice entity : choices) {
            if (entity.getType() == 1) {
                // 種別が1の選択肢は比較対象外
                continue;
            }

            // 正しい答えの格納
            correctAnswerMatrix[entity.getColumn() - 1][entity.getPosition() - 1] = entity.getChoiceId();
            // 列方向に数字を格納
            Integer[] column = columnMap.get(entity.getColumn());

            if (column == null) {
                column = new Integer[3];
                columnMap.put(entity.getColumn(), column);
            }

            switch (entity.getPosition()) {
            case 1:
                // 一番上
                column[0] = entity.getChoiceId();
                break;
            case 2:
                // 真ん中
                column[1] = entity.getChoiceId();
                break;
            case 3:
                // 一番下
                column[2] = entity.getChoiceId();
                break;
            default:
                Logger.logVerbose("ignore unknown position. position = " + entity.getPosition());
                break;
            }
        }
        // 正解の行系列を生成
        ArrayList<Integer> correct1StColumnAsRow = new ArrayList<Integer>();
        ArrayList<Integer> correct2NdColumnAsRow = new ArrayList<Integer>();
        ArrayList<Integer> correct3RdColumnAsRow = new ArrayList<Integer>();
        
        // For each position 0 to 2, gathers the expected ids across all columns; this is what the
        // user row at that position must contain.
        for (int i = 0; i < correctAnswerMatrix[0].length; i++) {
            correct1StColumnAsRow.add(correctAnswerMatrix[i][0]);
            correct2NdColumnAsRow.add(correctAnswerMatrix[i][1]);
            correct3RdColumnAsRow.add(correctAnswerMatrix[i][2]);
        }
        // ユーザの入力した行系列を生成
        ArrayList<Integer> user1StColumnAsRow = new ArrayList<Integer>();
        ArrayList<Integer> user2NdColumnAsRow = new ArrayList<Integer>();
        ArrayList<Integer> user3RdColumnAsRow = new ArrayList<Integer>();
        
        // User rows 0 to 2 are taken as they stand, because the user grid's first index is the
        // position.
        for (int i = 0; i < userAnswerMatrix[0].length; i++) {
            user1StColumnAsRow.add(userAnswerMatrix[0][i]);
            user2NdColumnAsRow.add(userAnswerMatrix[1][i]);
            user3RdColumnAsRow.add(userAnswerMatrix[2][i]);
        }
        // 正解とユーザの入力した行系列を比較
        if (!matchesRowSets(user1StColumnAsRow, correct1StColumnAsRow)) {
            return false;
        }

        if (!matchesRowSets(user2NdColumnAsRow, correct2NdColumnAsRow)) {
            return false;
        }

        if (!matchesRowSets(user3RdColumnAsRow, correct3RdColumnAsRow)) {
            return false;
        }

        // With flag 0, the columns are checked as sets as well, which ties each id to its column;
        // any other value skips this check. Continuing the example, [2, 1, 3] puts 2 in column 1,
        // where the expected set is {1, 4, 7}, so the check fails.
        if (database.getUtiyosoFlag() == 0) {
            // 列の系列についても比較を行う
            // 正解の列系列を生成
            ArrayList<Integer> correctRowSet1St = new ArrayList<Integer>();
            ArrayList<Integer> correctRowSet2Nd = new ArrayList<Integer>();
            ArrayList<Integer> correctRowSet3Rd = new ArrayList<Integer>();
            
            // Expected ids for columns 1 to 3, each read across every position.
            for (int i = 0; i < correctAnswerMatrix[0].length; i++) {
                correctRowSet1St.add(correctAnswerMatrix[0][i]);
                correctRowSet2Nd.add(correctAnswerMatrix[1][i]);
                correctRowSet3Rd.add(correctAnswerMatrix[2][i]);
            }
            // ユーザの入力した列系列を生成
            ArrayList<Integer> userRowSet1St = new ArrayList<Integer>();
            ArrayList<Integer> userRowSet2Nd = new ArrayList<Integer>();
            ArrayList<Integer> userRowSet3Rd = new ArrayList<Integer>();
            
            // User columns 0 to 2, each read down the rows.
            for (int i = 0; i < userAnswerMatrix[0].length; i++) {
                userRowSet1St.add(userAnswerMatrix[i][0]);
                userRowSet2Nd.add(userAnswerMatrix[i][1]);
                userRowSet3Rd.add(userAnswerMatrix[i][2]);
            }
            // 正解とユーザの入力した列系列を比較
            if (!matchesColumnSets(userRowSet1St, correctRowSet1St)) {
                return false;
            }

            if (!matchesColumnSets(userRowSet2Nd, correctRowSet2Nd)) {
                return false;
            }

            if (!matchesColumnSets(userRowSet3Rd, correctRowSet3Rd)) {
                return false;
            }
        }

        // Reached only when all three rows, and with flag 0 all three columns, matched.
        return true;
    }
}

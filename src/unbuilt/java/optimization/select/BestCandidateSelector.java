/*
 * Picks one candidate id from a list by applying four narrowing filters in turn (validity, state,
 * type, level) and then taking the highest score among what remains. Each filter returns its
 * matches only if there are any, and otherwise hands back its input unchanged. So a filter never
 * empties a non-empty list, and a condition that no item meets is simply skipped.
 */
package optimization.select;

import com.huawei.appgallery.serviceverifykit.d.d.b_2;

import java.util.ArrayList;
import java.util.List;

import candidate.RankedCandidate;

public class BestCandidateSelector {

    // Narrows the candidates step by step and returns the id of the highest-scoring one.
    public String pickBestItem(List<RankedCandidate> items){

        List<RankedCandidate> validItems = filterValid(items);
        List<RankedCandidate> stateMatchedItems = filterByState(validItems);
        List<RankedCandidate> typeMatchedItems = filterByType(stateMatchedItems);
        List<RankedCandidate> levelMatchedItems = filterByLevel(typeMatchedItems);
        String id = "";
        // Starting at 0 and comparing with >= means a later item with an equal score replaces an
        // earlier one; for scores 5, 8, 8 the id of the third item is returned.
        int finalScore = 0;
        for (RankedCandidate item : levelMatchedItems) {
            if (item.getScore() >= finalScore) {
                id = item.getId();
                finalScore = item.getScore();
            }
        }
        return id;

    }

    // Keeps only the candidates that share the highest level.
    public final List<RankedCandidate> filterByLevel(List<RankedCandidate> items){
        List<RankedCandidate> levelMatchedItems = new ArrayList<>();
        // Tracks the highest level seen so far, and a higher level clears the items kept until
        // then. Items below the running maximum, including any below 0, are skipped. For levels 1,
        // 3, 2, 3 the kept list goes [1], then [3], then 2 is skipped, then [3, 3].
        int level = 0;
        for (RankedCandidate item : items) {
            if (item.getLevel() > level) {
                levelMatchedItems.clear();
                level = item.getLevel();
            } else if (item.getLevel() != level) {
                b_2.b.c("OptimizationCenter", "condition Low level");
                continue;
            }
            levelMatchedItems.add(item);
        }
        if (!levelMatchedItems.isEmpty()) {
            items = levelMatchedItems;
        }
        return items;
    }

    public final List<RankedCandidate> filterByType(List<RankedCandidate> items){
        List<RankedCandidate> typeMatchedItems = new ArrayList<>();
        for (RankedCandidate item : items) {
            if (item.getType() == 0) {
                typeMatchedItems.add(item);
            }
        }
        if (!typeMatchedItems.isEmpty()) {
            items = typeMatchedItems;
        }
        return items;
    }

    public final List<RankedCandidate> filterByState(List<RankedCandidate> validItems){
        List<RankedCandidate> stateMatchedItems = new ArrayList<>();
        for (RankedCandidate item : validItems) {
            if (item.getState() == 1) {
                stateMatchedItems.add(item);
            }
        }
        if (!stateMatchedItems.isEmpty()) {
            validItems = stateMatchedItems;
        }
        return validItems;
    }

    public final List<RankedCandidate> filterValid(List<RankedCandidate> items){

        List<RankedCandidate> validItems = new ArrayList<>();
        for (RankedCandidate item : items) {
            if (item.getValidity() > -1) {
                validItems.add(item);
            }
        }
        if (!validItems.isEmpty()) {
            items = validItems;
        }
        return items;
    }


}

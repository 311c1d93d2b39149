// Stand-in for Mojang Brigadier (not the real class): only what ValroRa calls.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** The suggestions for the text from {@code start} to the end of the input. */
public class Suggestions {
    private final int start;
    private final List<Suggestion> list;

    public Suggestions(int start, List<Suggestion> list) { this.start = start; this.list = list; }

    public int getStart() { return start; }
    public List<Suggestion> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(0, List.of()));
    }

    /** Merges several, sorted by text and without duplicates. */
    public static Suggestions merge(List<Suggestions> all) {
        List<Suggestion> merged = new ArrayList<>();
        int start = all.stream().filter(s -> !s.isEmpty()).mapToInt(Suggestions::getStart).min().orElse(0);
        // Texts keep their own start; Brigadier widens each to the common start.
        for (Suggestions s : all) {
            for (Suggestion one : s.list) {
                if (merged.stream().noneMatch(m -> m.getText().equals(one.getText()))) merged.add(one);
            }
        }
        merged.sort(Comparator.comparing(s -> s.getText().toLowerCase()));
        return new Suggestions(start, merged);
    }
}

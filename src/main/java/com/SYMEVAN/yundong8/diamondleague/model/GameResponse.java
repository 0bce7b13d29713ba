package com.SYMEVAN.yundong8.diamondleague.model;

import java.util.List;

/**
 * One page of /match.json: {"matches":[Game]}.
 */
public class GameResponse {
    private List<Game> matches;

    public List<Game> getMatches() {
        return matches;
    }
}

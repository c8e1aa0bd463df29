/*
 * Gives ArrayList<AstrologerRating> a named type of its own. It adds no members and behaves
 * exactly as that list.
 */
package com.raltero.astrology.model;

import java.util.ArrayList;

public class RatingList extends ArrayList<AstrologerRating> {
}

/*
 * Pairs a list of season labels with an integer marking the selected season.
 */
package app.details.model

data class SeasonIndicatorModel(
  val seasons: List<String>,
  val selectedSeason: Int,
)

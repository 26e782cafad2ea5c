package marker

/** A fragment that stays pinned: while one is shown, the back stack counts as having pinned fragments. */
interface MarkerFragment

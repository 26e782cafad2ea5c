/*
 * Declares an empty generic interface with two type parameters, P and Q.
 */
package common.types

interface PairType<P, Q>

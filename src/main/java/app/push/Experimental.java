package app.push;

/** Marks an API that may still change. */
@interface Experimental
{
}

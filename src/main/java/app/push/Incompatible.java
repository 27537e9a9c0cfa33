package app.push;

/** Marks an API that some platforms don't support, with the reason. */
@interface Incompatible
{
	String value();
}

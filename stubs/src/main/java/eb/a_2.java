package eb;

/**
 * Stand-in for the ad SDK's ad request (Google Mobile Ads), which no registry here serves and which
 * this app never builds: the banner listener interface only names the type.
 */
public class a_2 {
}

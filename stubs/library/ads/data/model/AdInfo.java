package library.ads.data.model;

/**
 * Stand-in for the ad library's description of a loaded ad. No ad ever loads here.
 */
public class AdInfo {
}

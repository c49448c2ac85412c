// Stand-in for the ads SDK's reward item (shrunk b.e.b.a.h.a.ye): what a run hands to
// RewardedVideoAdListener.a(ye) when the person has earned the reward. The app reads nothing
// from it.
package b.e.b.a.h.a;

public class ye {
}

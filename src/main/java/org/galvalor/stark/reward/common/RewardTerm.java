package org.galvalor.stark.reward.common;

/**
 * The reward earned by a completed video.
 */
public class RewardTerm {
}

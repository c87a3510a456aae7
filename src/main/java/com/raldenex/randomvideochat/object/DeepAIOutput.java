/*
 * Holds the float read from the JSON key "nsfw_score" through Gson's SerializedName mapping.
 */
package com.raldenex.randomvideochat.object;

import com.google.gson.annotations.SerializedName;

public class DeepAIOutput {
    @SerializedName("nsfw_score")
    private float nsfwScore;

    public float getNsfwScore() {
        return nsfwScore;
    }

    public void setNsfwScore(float nsfwScore) {
        this.nsfwScore = nsfwScore;
    }
}

/*
 * Gson model of a response whose "output" object is read into a DeepAIOutput.
 */
package com.raldenex.randomvideochat.object;

import com.google.gson.annotations.SerializedName;

public class DetectNudityAPIResponse {
    @SerializedName("output")
    private DeepAIOutput output;

    public DeepAIOutput getOutput() {
        return output;
    }

    public void setOutput(DeepAIOutput output) {
        this.output = output;
    }
}

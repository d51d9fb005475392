/*
 * Builds a particle system whose agents are pulled toward six emotion points, with pull strengths
 * taken from one data record. The constructor places six attractors on a circle around (400, 400),
 * creates the shared FlowField and spawns the agents near that center; setData later turns the six
 * emotion scores into steering weights. A caller drives the motion by passing each agent from
 * getAgents to updateAgent once per frame.
 */
package it.nornevel.cubo.custom_views.graphics;

import android.content.Context;

import it.nornevel.cubo.DTOs.DataShapeData;
import it.nornevel.cubo.api.models.Artwork;
import it.nornevel.cubo.api.models.ArtworkEmotion;
import it.nornevel.cubo.utilities.CuboMathUtilities;
import it.nornevel.cubo.utilities.DataShapeHelper;

import java.util.ArrayList;

public class DataShape{

    private Artwork artwork;


    private static String TAG = "DataShape";

    /**
     * Index matches the emotion order in updateAgent: happiness, surprise, anger, fear, sadness,
     * disgust.
     */
    private ArrayList<Vec2D> attractors = new ArrayList<>();
    private ArrayList<Agent> agents = new ArrayList<>();

    /**
     * Steering caps handed to Agent.arrive; they stay 0 until setData succeeds.
     */
    private float happinessValue = 0, surpriseValue = 0,
            angerValue = 0, fearValue = 0, sadnessValue = 0,
            disgustValue = 0;

    private FlowField flowField;


    public DataShape(Context context) {
        setup(context);
    }



    public boolean setData(DataShapeData data){
        // A rejected record leaves the previous weights and artwork unchanged.
        if (data == null || data.getEmotion() == null || data.getArtwork() == null){
            return false;
        }
        artwork = data.getArtwork();
        ArtworkEmotion dataEmotion = data.getEmotion();
        happinessValue = dataEmotion.getHappiness();
        surpriseValue = dataEmotion.getSurprise();
        angerValue = dataEmotion.getAnger();
        fearValue = dataEmotion.getFear();
        sadnessValue = dataEmotion.getSadness();
        disgustValue = dataEmotion.getDisgust();

        // normalize values by their total and map them to 0.3
        float absoluteValue = happinessValue + surpriseValue + angerValue + fearValue + sadnessValue + disgustValue;
        // Keeps map from receiving a source range of width 0.
        if (absoluteValue == 0){
            absoluteValue = 0.01f;
        }
        happinessValue = CuboMathUtilities.map(happinessValue, 0f, absoluteValue, 0, 0.3f);
        surpriseValue = CuboMathUtilities.map(surpriseValue, 0f, absoluteValue, 0, 0.3f);
        angerValue = CuboMathUtilities.map(angerValue, 0f, absoluteValue, 0, 0.3f);
        fearValue = CuboMathUtilities.map(fearValue, 0f, absoluteValue, 0, 0.3f);
        sadnessValue = CuboMathUtilities.map(sadnessValue, 0f, absoluteValue, 0, 0.3f);
        disgustValue = CuboMathUtilities.map(disgustValue, 0f, absoluteValue, 0, 0.3f);


        return true;
    }


    private void setup(Context context) {
        setupEmotionAttractors();
        flowField = new FlowField(context);
        setupAgents(context);
    }

    private void setupEmotionAttractors(){
        // Starts at 270 degrees, where cos is 0 and sin is -1, so the first point is (400, 160);
        // six steps of 60 degrees at radius 240.
        float angle = 270;
        int attractorCount = 0;
        while (attractorCount < 6){
            float x = (float) Math.cos(CuboMathUtilities.degreeToRadians(angle)) * 240f;
            float y = (float) Math.sin(CuboMathUtilities.degreeToRadians(angle)) * 240f;
            Vec2D attractorLoc = new Vec2D(x + 400, y + 400);
            attractors.add(attractorLoc);
            angle += 60;
            attractorCount++;
        }
    }

    /**
     * Runs from the constructor before any setData, so artwork is still null here; agents spawn
     * within 10 units of (400, 400) with small random velocities.
     */
    private void setupAgents(Context context) {
        int numAgents = DataShapeHelper.POPULATION;
        Vec2D spawnLoc, spawnVel;

        for (int i = 0; i < numAgents; i++) {
            float randomLocX = CuboMathUtilities.getRandomFloatBeetween(390f, 410f);
            float randomLocY = CuboMathUtilities.getRandomFloatBeetween(390f, 410f);
            spawnLoc = new Vec2D(randomLocX, randomLocY);

            float randomVelX = CuboMathUtilities.getRandomFloatBeetween(-0.1f, 0.1f);
            float randomVelY = CuboMathUtilities.getRandomFloatBeetween(-0.1f, 0.1f);
            spawnVel = new Vec2D(randomVelX, randomVelY);

            Agent agent = new Agent(spawnLoc, spawnVel, flowField, DataShapeHelper.WIDTH, DataShapeHelper.HEIGHT, artwork, context);

            agents.add(agent);
        }
    }

    public void updateAgent(Agent agent){
        // futLoc must precede follow, which reads the look-ahead point. The arrive calls only add
        // forces; run applies them together, then deposit and drawTail use the new position.
        agent.futLoc();
        agent.arrive(attractors.get(0), happinessValue);
        agent.arrive(attractors.get(1), surpriseValue);
        agent.arrive(attractors.get(2), angerValue);
        agent.arrive(attractors.get(3), fearValue);
        agent.arrive(attractors.get(4), sadnessValue);
        agent.arrive(attractors.get(5), disgustValue);
        agent.follow();
        agent.run();
        agent.deposit();
        agent.drawTail();
    }

    public ArrayList<Agent> getAgents() {
        return agents;
    }

}

/*
 * Generates a randomly bent trail between two points by sampling a Catmull-Rom spline. Each call
 * to getPointsOnCatmullSplinePath builds a fresh spline and fills it with the start point, then
 * evenly spaced points along the straight start-to-end line pushed off it by a fixed deviation of
 * random sign, then the end point. It then samples the spline and drops the z coordinate. Start,
 * end and control-point count should be set before that call. getControlPointsOfPath only works
 * after it has run at least once, since path is created there.
 */
package com.draviria.animaltown.feature.trailsweeper;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.draviria.animaltown.CatmullRomSpline;
import com.draviria.core.assets.AssetConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TrailCurveGenerator {

    private float maxDistfromLine;
    private CatmullRomSpline path;

    private float xDeviation;
    private float yDeviation;
    private float minDistanceBetweenNodes;
    private int numberOfControlPoints;


    /**
     * Guide points placed before the start and after the end of the spline; the setters make them
     * the very same objects as startPoint and endPoint.
     */
    private Vector3 catmullInitialPoint = new Vector3(0f, 0f, 0f);
    private Vector3 catmullFinalPoint = new Vector3(5f, 5f, 0f);

    private Vector3 startPoint = new Vector3(0f, 0f, 0f);
    private Vector3 endPoint =  new Vector3(5f, 5f, 0f);;


    /**
     * Distances go through AssetConfig.scale so they follow the asset scale. numberOfControlPoints
     * stays 0 until set, which gives a spline with no offset points between start and end.
     */
    public TrailCurveGenerator(){

        maxDistfromLine = AssetConfig.scale(1);
        minDistanceBetweenNodes = AssetConfig.scale(4);

        xDeviation = AssetConfig.scale(10);
        yDeviation = AssetConfig.scale(20);
    }
    /**
     * Adds to path, in order, the initial guide point, the start, numberOfControlPoints offset
     * points, the end and the final guide point, giving numberOfControlPoints + 4 entries.
     */
    private Vector setControlPoints(){

        List<Vector3> controlPoints = new ArrayList<>();

        controlPoints.add(catmullInitialPoint);
        controlPoints.add(startPoint);
        path.add(catmullInitialPoint);
        path.add(startPoint);

        float slope = ((endPoint.y - startPoint.y)/(endPoint.x -startPoint.x));

        Vector2 line = new Vector2(1, slope).nor();       //the vector along the line

        float distance = startPoint.dst(endPoint);

        boolean withinDistance = false;
        if(distance <minDistanceBetweenNodes)
            withinDistance=true;

        float lambda;
        // sign of the offset; kept at +1 when the end points are too close together
        float sign = 1f;

        for(int i=0; i<numberOfControlPoints;i++){

            // control points at equal intervals between start and end
            lambda = (1f/(numberOfControlPoints+1))*(i+1);

            // Linear interpolation between start and end; for example start (0,0), end (8,4) and
            // lambda 0.25 give (2,1).
            float newX = (1-lambda)*startPoint.x + lambda*endPoint.x;                          //points on the line
            float newY = (1-lambda)*startPoint.y + lambda*endPoint.y;

            if(withinDistance == false) {
                // Each control point draws its own sign, so consecutive points may fall on
                // opposite sides.
                sign = getSignMultiplier();
            }

            // Both offsets share one sign, so each point moves by (xDeviation, yDeviation) or by
            // its negation, along one fixed diagonal whatever the direction of the line.
            float xOffset = xDeviation * sign;
            float yOffset = yDeviation * sign;                                              //deviation from the line



            Vector2 vF = new Vector2(newX,newY);
            Vector2 sumO = new Vector2(xOffset, yOffset);
            Vector2 randPoint = vF.add(sumO);
            controlPoints.add(new Vector3(new Vector3(randPoint.x,randPoint.y,0f)));
            path.add(new Vector3(new Vector3(randPoint.x,randPoint.y,0f)));
        }

        controlPoints.add(endPoint);
        controlPoints.add(catmullFinalPoint);
        path.add(endPoint);
        path.add(catmullFinalPoint);

        return null;
    }

    public List<Vector2> getPointsOnCatmullSplinePath(int pointsToReturnCount){
        // A new spline per call keeps points from earlier calls out of the path and gives a new
        // random shape each time.
        path = new CatmullRomSpline();
        setControlPoints();
        return convertVector3ToVector2(path.getPath(pointsToReturnCount));
    }

    /**
     * Also sets the initial guide point to the same object, so the spline begins with the start
     * point twice, and later changes to the passed vector affect both.
     */
    public void setStartPoint(Vector3 startPoint) {
        this.startPoint = startPoint;
        this.catmullInitialPoint = startPoint;
    }

    public void setEndPoint(Vector3 endPoint) {
        this.endPoint = endPoint;
        this.catmullFinalPoint = endPoint;
    }

    public void setMinDistanceBetweenNodes(float minDistanceBetweenNodes) {
        this.minDistanceBetweenNodes = minDistanceBetweenNodes;
    }

    public void setMaxDistanceofControlPointsFromLine(float maxDistanceofControlPointsFromLine) {
        this.maxDistfromLine = maxDistanceofControlPointsFromLine;
    }

    public void setNumberOfControlPoints(int numberOfControlPoints) {
        this.numberOfControlPoints = numberOfControlPoints;
    }

    private float getSignMultiplier() {
        // Math.random returns a value in [0,1); exactly 0.5 counts as negative, so the two signs
        // are close to equally likely.
        float value = (float) Math.random();
        if (value > 0.5f) {
            return 1f;
        } else {
            return -1f;
        }
    }
    private List<Vector2> convertVector3ToVector2(List<Vector3> pathToConvert){
        List<Vector2> newList = new ArrayList<>();

        for(int i=0; i<pathToConvert.size(); i++){

            newList.add(new Vector2(pathToConvert.get(i).x, pathToConvert.get(i).y));
        }

        return newList;

    }

    /**
     * Reads from the spline built by the last getPointsOnCatmullSplinePath call; before any such
     * call path is still null and this throws NullPointerException.
     */
    public List<Vector2> getControlPointsOfPath(){

        List<Vector3> controlPoints = path.getControlPoints();
        List<Vector2> newControlPointVector2 = new ArrayList<>();

        for(int i=0; i<controlPoints.size(); i++){

            newControlPointVector2.add(new Vector2(controlPoints.get(i).x, controlPoints.get(i).y));
        }

        return newControlPointVector2;
    }
}

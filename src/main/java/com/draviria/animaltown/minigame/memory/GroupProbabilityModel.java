/*
 * Parses a reward table string and draws one reward at a time, weighted through a
 * DistributedProbabilityModel. The public constructor splits the string into entries, builds one
 * child model per entry, and collects the weights in the same order. getNextResource maps the
 * index that the DistributedProbabilityModel draws back to the child at that position.
 */
package com.draviria.animaltown.minigame.memory;

import com.draviria.animaltown.util.DistributedProbabilityModel;

import java.util.ArrayList;
import java.util.List;

public class GroupProbabilityModel {
   private DistributedProbabilityModel dpm;
   /**
    * Set only on child entries; the outer model leaves reward, quantity and probability at their
    * defaults.
    */
   public String reward;
   public int quantity;
   public float probability;
   private List<Float> individualProbabilities;
   private List<GroupProbabilityModel> listOfRewards;

   /**
    * Entries are separated by '%' and each one reads name:weight:quantity, e.g.
    * "gold:70:100%cheer:30:5" gives two children with weights 70 and 30. An entry with fewer than
    * three parts, or a non-integer weight or quantity, throws.
    */
   public GroupProbabilityModel(String rewardsString, boolean replacement) {
      String[] inputs = rewardsString.split("%");
      individualProbabilities = new ArrayList<Float>();
      listOfRewards = new ArrayList<GroupProbabilityModel>();
      for (String input : inputs) {
         String[] terms = input.split(":");
         individualProbabilities.add((float) Integer.parseInt(terms[1]));
         listOfRewards
               .add(new GroupProbabilityModel(terms[0], Integer.parseInt(terms[1]), Integer.parseInt(terms[2])));
      }
      dpm = new DistributedProbabilityModel(individualProbabilities, replacement);
   }

   private GroupProbabilityModel(String resourceName, float probability, int quantity) {
      reward = resourceName;
      this.quantity = quantity;
      this.probability = probability;
   }

   /**
    * Valid only on a model built by the public constructor, since child entries have no dpm or
    * list.
    */
   public GroupProbabilityModel getNextResource() {
      return listOfRewards.get(dpm.getNextIndex());
   }
}
